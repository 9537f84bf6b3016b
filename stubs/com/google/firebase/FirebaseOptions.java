package com.google.firebase;

/** Small replacement for the Firebase client's options: the app id. */
public class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Builder {
        private String applicationId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            // Unlike the real client, this build accepts a missing application id.
            return new FirebaseOptions(applicationId);
        }
    }
}
