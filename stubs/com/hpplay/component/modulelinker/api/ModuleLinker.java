/**
 * Stand-in for the vendor's module linker (the real library is not available): it builds the SDK's
 * modules by id, from the table of the modules this build has (the desktop mirror player and the
 * meeting controller), with the constructor argument given, and keeps each built module in memory
 * until removeObjOfMemory. An id it does not have gives null.
 */
package com.hpplay.component.modulelinker.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ModuleLinker {
    private static final String TAG = "ModuleLinker";
    private static final ModuleLinker INSTANCE = new ModuleLinker();
    private static final Map<String, String> MODULES = new HashMap<>();

    static {
        MODULES.put("75E4A584CA88EF966FC23FB19EB55CE3", "com.hpplay.sdk.sink.wr.player.DeskTopPlayer");
        MODULES.put("286B536DB6F1E01DBA57862EE374F6DB", "com.hpplay.sdk.sink.common.meeting.LocalMeetingController");
    }

    private final Map<String, Object> mMemory = new HashMap<>();

    private ModuleLinker() {
    }

    public static ModuleLinker getInstance() {
        return INSTANCE;
    }

    public Object loadModule(String id) {
        return loadModule(id, null, null);
    }

    /** argType null: the module's no-argument constructor. */
    public synchronized Object loadModule(String id, Object arg, Class<?> argType) {
        Object module = mMemory.get(id);
        if (module != null) {
            return module;
        }
        String name = MODULES.get(id);
        if (name == null) {
            Log.w(TAG, "no module " + id);
            return null;
        }
        try {
            Class<?> type = Class.forName(name);
            module = argType == null ? type.getConstructor().newInstance() : type.getConstructor(argType).newInstance(arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module " + id + " cannot be built", e);
        }
        mMemory.put(id, module);
        return module;
    }

    public synchronized void removeObjOfMemory(String id) {
        mMemory.remove(id);
    }
}
