/*
 * Holds one catalog entry of a map service as plain read and write properties with no checks.
 * Every field starts null or false until its setter runs.
 */
package com.esri.mo2.client.aims;

/**
 * One service of a server's catalog as the catalog lists it: name, type, server group,
 * description and expiration.
 */
public class ServiceDetail {

    private String name;
    private String serviceType;
    private String serverGroup;
    private String description;
    private String expiration;
    /**
     * Kept apart from the expiration text, so setting one never changes the other and a caller
     * sets both.
     */
    private boolean expired;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** "ImageServer" or "FeatureServer". */
    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServerGroup() {
        return serverGroup;
    }

    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * Lists and combo boxes show the entry by its name; this is null while setName has not run.
     */
    public String toString() {
        return name;
    }
}
