/*
 * Test helpers over the events that UserAction has recorded: named filters by event name and
 * leaves out events carrying the placeholder app key, last picks the most recent match or null,
 * and launches counts launch events by their launchType parameter.
 */
package com.tencent.ysdk.stat;

import com.tencent.beacon.event.UserAction;

import java.util.ArrayList;
import java.util.List;

/** What reached the beacon stand-in, looked up by event name (main channel only). */
final class Beacon {

    private Beacon() {
    }

    static List<UserAction.Event> named(String name) {
        List<UserAction.Event> found = new ArrayList<UserAction.Event>();
        for (UserAction.Event event : UserAction.getEvents()) {
            if (name.equals(event.name) && !"YOUR_BEACON_APP_KEY".equals(event.appKey)) {
                found.add(event);
            }
        }
        return found;
    }

    static UserAction.Event last(String name) {
        List<UserAction.Event> found = named(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static int launches(String type) {
        int count = 0;
        for (UserAction.Event event : named("YSDK_System_Launch")) {
            // type.equals is called on the argument, so an event without a launchType parameter
            // simply does not match.
            if (type.equals(event.params.get("launchType"))) {
                count++;
            }
        }
        return count;
    }
}
