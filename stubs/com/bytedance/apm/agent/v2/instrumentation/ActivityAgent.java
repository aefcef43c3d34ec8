/**
 * Stand-in for the APM agent's activity trace hook (the real agent is not available): the calls
 * were left in the code by bytecode instrumentation, and without the agent there is nothing to
 * record, so onTrace does nothing.
 */
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    public static void onTrace(String className, String method, boolean begin) {
    }
}
