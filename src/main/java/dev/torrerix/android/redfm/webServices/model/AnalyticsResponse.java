/*
 * Carries one boolean Enabled flag, which reads false until set.
 */
package dev.torrerix.android.redfm.webServices.model;

import java.io.Serializable;

public class AnalyticsResponse implements Serializable {

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    private boolean Enabled;


}
