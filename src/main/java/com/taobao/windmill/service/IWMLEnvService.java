/*
 * Reports the current environment and an update URL.
 */
package com.taobao.windmill.service;

public interface IWMLEnvService {
    enum EnvType {
        ONLINE("online"),
        PREVIEW("pre"),
        DAILY("test");

        /**
         * Short name returned by toString; for example, PREVIEW prints "pre", not its constant
         * name.
         */
        private String name;

        EnvType(String _name) {
            this.name = _name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    EnvType getEnv();

    String getUpdateUrl();
}
