/*
 * Checks that build copies the builder's values, so a later setHost leaves the snapshot untouched.
 * It also checks that a null description comes back as an empty string.
 */
package org;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsBuilderTest
{
    @Test
    public void buildFreezesTheValuesSet() {
        final SettingsBuilder builder = new SettingsBuilder("name", null)
            .setHost("localhost").setPort("445").setUser("guest").setTimeout("30");
        final SettingsSnapshot snapshot = builder.build();
        builder.setHost("other");
        assertEquals("name", snapshot.getName());
        assertEquals("", snapshot.getDescription());
        assertEquals("localhost", snapshot.getHost());
        assertEquals("445", snapshot.getPort());
        assertEquals("guest", snapshot.getUser());
        assertEquals("30", snapshot.getTimeout());
    }
}
