/*
 * Routes HTTP results to Command objects kept in one static map keyed by string, reached through a
 * lazily created singleton.
 */
package com.http;

import java.util.HashMap;

public class ObserverImp implements Observer {

    private static ObserverImp INSTANCE = null;
    /**
     * The map is static, so every instance shares it, and registering an existing key replaces the
     * earlier Command.
     */
    private static HashMap<String, Command> commands = new HashMap<String, Command>();

    public static ObserverImp getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ObserverImp();
        return INSTANCE;
    }
    
    @Override
    public void register(String key, Command command) {
        commands.put(key, command);
    }

    public synchronized <T> void notifyResult(int requestId, int statusCode, String key,
            T t) {
        // Null or unregistered keys are ignored, so a result that arrives after unregister is
        // dropped silently.
        if (key != null && commands.containsKey(key)) {
            Command command = commands.get(key);
            command.notifySuccess(requestId, statusCode, t);
        }
    }

    public synchronized <T> void notifyFailure(int requestId, int statusCode, String key,
            T t) {
        if (key != null && commands.containsKey(key)) {
            Command command = commands.get(key);
            command.notifyFailure(requestId, statusCode, t);
        }
    }
    
    @Override
    public void unregister(String key) {
        // Removing a key that was never registered does nothing.
        if (commands != null && commands.containsKey(key)) {
            commands.remove(key);
        }
    }

    public void clear() {
        if (commands != null) {
            commands.clear();
            commands = new HashMap<String, Command>();
        }
    }

}
