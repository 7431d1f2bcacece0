// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.ads;

/** The stand-in plays no sound, so the sound state is dropped. */
public class AdConfig {
    public enum SoundState { MUTED, UNMUTED }

    public static class Builder {
        public Builder mute(SoundState soundState) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
