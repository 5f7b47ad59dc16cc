/*
 * Immutable serializable holder for one access token string, tagged as a JsonTag return entity.
 */
package com.evnotra.energy.entity;

/**
 *  {
 *     "access_token": "<access_token>"
 *  }
 */
public class AccessToken implements JsonTag {
    private final String access_token;

    public AccessToken(String access_token) {
        this.access_token = access_token;
    }

}
