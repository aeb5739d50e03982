// Stand-in for SMSSDK's EventHandler: registered with SMSSDK, told the result of each code check.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
