/*
 * Wraps a batch of AnalyticsList events with a source string and a completed flag, forming the
 * body that RestApiHandler.sendAnalyticsData posts.
 */
package dev.torrerix.android.redfm.webServices.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalyticsModel implements Serializable {
    private String Source;

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public boolean isCompleted() {
        return Completed;
    }

    public void setCompleted(boolean completed) {
        Completed = completed;
    }

    /**
     * Returns the live list, which is null until setEvents is called.
     */
    public ArrayList<AnalyticsList> getEvents() {
        return Events;
    }

    public void setEvents(ArrayList<AnalyticsList> events) {
        Events = events;
    }

    private boolean Completed;
    private ArrayList<AnalyticsList> Events;

}
