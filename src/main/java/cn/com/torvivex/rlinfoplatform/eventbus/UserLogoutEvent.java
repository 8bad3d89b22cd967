/*
 * Has no fields; receivers react to the type alone.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class UserLogoutEvent {
    public UserLogoutEvent() {
    }
}
