/*
 * Minimal event carrying only an identifier, with Lombok-generated accessors, equality and
 * toString.
 */
package main.sdk;

import lombok.Data;

@Data
public class SimpleEvent {

    private String eventId;

}
