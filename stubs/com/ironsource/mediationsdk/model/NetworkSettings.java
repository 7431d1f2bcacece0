// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk.model;

/** Handed by the host to each custom ad-unit class; nothing in the project reads it. */
public class NetworkSettings {
}
