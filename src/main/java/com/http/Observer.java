/*
 * Contract for keeping Command objects by string key and removing them.
 */
package com.http;

public interface Observer {
    void register(String key, Command command);

    void unregister(String key);
}
