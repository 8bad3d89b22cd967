package cn.com.torvivex.rlinfoplatform.eventbus;

/**
 * 身份验证登录事件
 */
public class IdentityLoginEvent {
}
