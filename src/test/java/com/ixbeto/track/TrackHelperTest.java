/*
 * Only checks that Track returns without throwing on valid JSON, non-JSON text, missing fields and
 * null.
 */
package com.ixbeto.track;

import org.junit.Test;

public class TrackHelperTest {
    @Test
    public void trackParsesAndIgnoresBadInput() {
        TrackHelper.Track("{\"TrackID\":1,\"TrackPara1\":\"level\",\"TrackPara2\":\"3\"}");
        TrackHelper.Track("not json");
        TrackHelper.Track("{\"TrackID\":1}");
        TrackHelper.Track(null);
    }
}
