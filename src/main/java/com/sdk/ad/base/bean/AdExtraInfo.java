/*
 * Plain holder for an ad's descriptive fields and the unique ID of its request, with public
 * mutable fields and a readable text form.
 */
package com.sdk.ad.base.bean;

public class AdExtraInfo {
    public String applicationId;
    public String corporation;
    public String industry;
    public String product;
    public String reqUniqueId;

    @Override
    public String toString() {
        // A null field prints as null inside the quotes, because string concatenation turns a null
        // reference into "null".
        return "AdExtraInfo{" +
                "applicationId='" + applicationId + '\'' +
                ", corporation='" + corporation + '\'' +
                ", industry='" + industry + '\'' +
                ", product='" + product + '\'' +
                ", reqUniqueId='" + reqUniqueId + '\'' +
                '}';
    }
}
