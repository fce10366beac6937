/*
 * Holds one playback analytics event: session, organization and clip ids, an event type, a
 * playback position, a sequence number and a timestamp, each behind a getter and setter pair.
 */
package dev.torrerix.android.redfm.webServices.model;

import java.io.Serializable;

public class AnalyticsList implements Serializable {

    /**
     * Field names start with capitals; a reflective JSON mapper such as Gson would use these exact
     * names as keys, so renaming one changes the key.
     */
    private String SessionId;

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        OrganizationId = organizationId;
    }

    public String getClipId() {
        return ClipId;
    }

    public void setClipId(String clipId) {
        ClipId = clipId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Position is a primitive double exposed as Double: the getter never returns null and reads
     * 0.0 when unset, while passing null to setPosition throws NullPointerException on unboxing.
     */
    public Double getPosition() {
        return Position;
    }

    public void setPosition(Double position) {
        Position = position;
    }

    public int getSeqNumber() {
        return SeqNumber;
    }

    public void setSeqNumber(int seqNumber) {
        SeqNumber = seqNumber;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    private String OrganizationId;
    private String ClipId;
    private String Type;
    private double Position;
    private int  SeqNumber;
    private long Timestamp;

}
