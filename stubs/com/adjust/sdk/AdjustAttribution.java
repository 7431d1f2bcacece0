// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v5); only the members the project calls exist.
// No attribution server here: every field stays null (an organic install).
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;

    @Override
    public String toString() {
        return "network:" + network + " campaign:" + campaign + " adgroup:" + adgroup + " creative:" + creative;
    }
}
