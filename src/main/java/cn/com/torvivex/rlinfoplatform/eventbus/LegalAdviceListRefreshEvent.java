/*
 * Has no fields; its type alone is the signal.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class LegalAdviceListRefreshEvent {
    public LegalAdviceListRefreshEvent() {
    }
}
