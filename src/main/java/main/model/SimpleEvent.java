/*
 * Wraps a single event identifier in a mutable bean, and its equality, hash and text form depend
 * only on that id. Two instances are equal when their eventIds are equal, and also when both are
 * null. Unlike the other models here, it is not Serializable.
 */
package main.model;

public class SimpleEvent {
    private String eventId;

    protected boolean canEqual(Object other) {
        return other instanceof SimpleEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SimpleEvent)) {
            return false;
        }
        SimpleEvent other = (SimpleEvent) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisEventId = getEventId();
        String otherEventId = other.getEventId();
        if (thisEventId == null) {
            if (otherEventId != null) {
                return false;
            }
        } else if (!thisEventId.equals(otherEventId)) {
            return false;
        }
        return true;
    }

    public String getEventId() {
        return this.eventId;
    }

    @Override
    public int hashCode() {
        String eventId = getEventId();
        // A null id hashes to 59 + 43 = 102. Any other id hashes to 59 plus the string's hash,
        // wrapping on overflow.
        return 59 + (eventId == null ? 43 : eventId.hashCode());
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "SimpleEvent(eventId=" + getEventId() + ")";
    }
}
