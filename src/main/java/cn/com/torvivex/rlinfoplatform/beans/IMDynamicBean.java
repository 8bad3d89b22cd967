/*
 * Holds one pushed message as a message type, the session IDs it is addressed to and the message
 * body kept as a JSON string.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * RabbitMQ推送消息，Message为消息内容的JSON
 */
public class IMDynamicBean {
    private String MessageType;
    /**
     * One message can address several sessions; the setter stores the given list itself, not a
     * copy.
     */
    private List<String> SessionID;
    private String Message;

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        this.MessageType = messageType;
    }

    public List<String> getSessionID() {
        return SessionID;
    }

    public void setSessionID(List<String> sessionID) {
        this.SessionID = sessionID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
