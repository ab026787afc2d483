// Stand-in for the VK SDK's token expiry handler.
package com.vk.api.sdk;

public interface VKTokenExpiredHandler {
    void onTokenExpired();
}
