package abtest;

/**
 * Stand-in for the A/B test service SDK's client settings: the layer region prefix and the ids
 * the service assigns experiment groups by.
 */
public class AbTestConfig {
    public final String region;
    public final String uid;
    public final String deviceId;

    private AbTestConfig(Builder builder) {
        this.region = builder.region;
        this.uid = builder.uid;
        this.deviceId = builder.deviceId;
    }

    public static class Builder {
        private String region = "";
        private String uid;
        private String deviceId;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AbTestConfig build() {
            return new AbTestConfig(this);
        }
    }
}
