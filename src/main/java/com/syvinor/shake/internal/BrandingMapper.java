/*
 * Converts branding between the API model, an internal data model and the report-facing Branding
 * by copying the color and the slogan. A null input object or a null field becomes an empty
 * string, so the result never holds a null color or slogan.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.Branding;

public final class BrandingMapper {

    public final BrandingData toBrandingData(ApiBranding branding) {
        BrandingData brandingData = new BrandingData();
        String str = "";
        String color;
        // The assignment inside the condition reads the background color only when branding is
        // non-null.
        if (branding == null || (color = branding.getBackgroundColor()) == null) {
            color = "";
        }
        brandingData.setColor(color);
        if (branding != null) {
            String slogan = branding.getSlogan();
            if (slogan != null) {
                str = slogan;
            }
        }
        brandingData.setSlogan(str);
        return brandingData;
    }

    public final Branding toBranding(BrandingData data) {
        Branding branding = new Branding();
        String str = "";
        String color;
        if (data == null || (color = data.getColor()) == null) {
            color = "";
        }
        branding.setColor(color);
        if (data != null) {
            String slogan = data.getSlogan();
            if (slogan != null) {
                str = slogan;
            }
        }
        branding.setSlogan(str);
        return branding;
    }
}
