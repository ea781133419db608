/*
 * Stand-in for Umeng's social-share service (com.umeng.socialize.controller.UMServiceFactory), an outside service
 * no registry serves: a plain stand-in that lets the code run. One share service per descriptor.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
