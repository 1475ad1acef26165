/*
 * In-process message bus. Listeners register in a list, and messageGo passes a tag to them in
 * registration order until one of them consumes it.
 */
package com.nordetix.bus;

import java.util.ArrayList;

public class MessageDeliverHelper {

    /**
     * Return true to consume the message and stop its delivery to the listeners registered after
     * this one.
     */
    public interface OnMessageListener {
        boolean ding_dong(MessageTag notifyStatus);
    }

    private static MessageDeliverHelper messageDeliverHelper;

    /**
     * Created lazily on the first call; the lock keeps two threads from each creating an instance.
     */
    public static MessageDeliverHelper getInstance() {
        if (messageDeliverHelper == null) {
            synchronized (MessageDeliverHelper.class) {
                if (messageDeliverHelper == null) {
                    messageDeliverHelper = new MessageDeliverHelper();
                }
            }
        }
        return messageDeliverHelper;
    }

    /**
     * Registering the same listener twice makes it receive each message twice.
     */
    private ArrayList<OnMessageListener> listenerList = new ArrayList();

    public void addListener(OnMessageListener listener) {
        listenerList.add(listener);
    }

    public void removeListener(OnMessageListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Once a listener returns true, the listeners after it are not called and the result is true.
     */
    public boolean messageGo(MessageTag notifyTag) {
        // With no listeners the result is false; with listeners A false, B true, C, the result is
        // true and C is not called.
        boolean retBoolean = false;
        for (OnMessageListener listener : listenerList) {
            if (retBoolean || listener.ding_dong(notifyTag)) {
                retBoolean = true;
            } else {
                retBoolean = false;
            }
        }

        return retBoolean;
    }


    public enum MessageTag {
        BACK_PRESSED, SELECTED_PIC_CLEAR, PERMISSION_GRANT, DISMISS_SELECT_BORDER,CLOSE_APP,PHOTO_CHANGE,GALLERY_CHANGE;
    }
}
