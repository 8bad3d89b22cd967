/*
 * Holds one legal consultation: an int status, an int evaluation and the list of its messages.
 * Each message is a LegalAdviceContentBean, which is static nested and can be built without a
 * LegalConsultingBean. The shown code reads no meaning into the int values, and every field is
 * only filled and read through its setter and getter.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 法律咨询详情
 */
public class LegalConsultingBean {
    /**
     * Both ints read 0 until set, so a consultation whose status or evaluation was never filled
     * looks the same as one set to 0.
     */
    private int Status;
    private int Evaluation;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it change
     * this bean, and its order is whatever the setter was given.
     */
    private List<LegalAdviceContentBean> lstLegalAdviceContent;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.Evaluation = evaluation;
    }

    public List<LegalAdviceContentBean> getLstLegalAdviceContent() {
        return lstLegalAdviceContent;
    }

    public void setLstLegalAdviceContent(List<LegalAdviceContentBean> lstLegalAdviceContent) {
        this.lstLegalAdviceContent = lstLegalAdviceContent;
    }

    /**
     * 咨询中的一条消息
     */
    public static class LegalAdviceContentBean {
        /**
         * Sender and MsgType are raw ints; the shown code does not tell which values mean which
         * sender or message kind.
         */
        private int Sender;
        private int MsgType;
        private String Content;
        private String HeadImg;
        private String UserName;

        public int getSender() {
            return Sender;
        }

        public void setSender(int sender) {
            this.Sender = sender;
        }

        public int getMsgType() {
            return MsgType;
        }

        public void setMsgType(int msgType) {
            this.MsgType = msgType;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            this.Content = content;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String headImg) {
            this.HeadImg = headImg;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }
    }
}
