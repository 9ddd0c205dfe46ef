// Stand-in for the cloud-gaming message SDK: the outcome of its init.
package com.xcloudplay.messagesdk;

public interface CallbackListener {
    void onError(String s);

    void onSuccess(String s);
}
