/*
 * Holds the app user's identity and device details as given at construction. Each instance makes a
 * random session id when created, so two profiles built for the same user still get different
 * session ids. Getters return the stored values unchanged.
 */
package com.valnezo.core;

import com.valnezo.api.profile.GenderType;

import org.json.JSONObject;

import java.util.UUID;

/** The app's user as the SDK reports it; each profile starts its own session id. */
public class UserProfile {

    private final String thirdKey;
    private final String name;
    private final GenderType gender;
    private final String deviceIdType;
    private final String deviceId;
    private final String datasourceId;
    private final JSONObject extras;
    /**
     * Made per instance, not per user, and never changes for the life of the object.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private String address;
    private String email;
    private String phone;

    /**
     * Values are kept as passed; extras is the caller's JSONObject itself, so changes the caller
     * makes later show through getExtras.
     */
    public UserProfile(String thirdKey, String name, GenderType gender, String deviceIdType, String deviceId,
                       String datasourceId, JSONObject extras) {
        this.thirdKey = thirdKey;
        this.name = name;
        this.gender = gender;
        this.deviceIdType = deviceIdType;
        this.deviceId = deviceId;
        this.datasourceId = datasourceId;
        this.extras = extras;
    }

    public String getThirdKey() {
        return thirdKey;
    }

    public String getName() {
        return name;
    }

    public GenderType getGender() {
        return gender;
    }

    /**
     * Returns the same JSONObject given at construction, which may be null.
     */
    public JSONObject getExtras() {
        return extras;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessionId() {
        return sessionId;
    }
}
