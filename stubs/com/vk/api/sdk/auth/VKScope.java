// Stand-in for the VK SDK's access scopes that the app asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL, PHOTOS
}
