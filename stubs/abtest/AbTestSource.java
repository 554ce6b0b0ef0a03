package abtest;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the A/B test service SDK's client. The service cannot be had here: a fetch
 * completes at once with the experiments this process has been served (none unless a test serves
 * some), keyed by experiment layer path.
 */
public class AbTestSource {
    private static final Map<String, AbTestExperiment> served =
            Collections.synchronizedMap(new HashMap<String, AbTestExperiment>());

    private final AbTestConfig config;
    private Map<String, AbTestExperiment> fetched;

    private AbTestSource(AbTestConfig config) {
        this.config = config;
    }

    public static AbTestSource abTestWithConfig(Context context, AbTestConfig config) {
        return new AbTestSource(config);
    }

    /** What the stand-in service answers from now on. */
    public static void serve(Map<String, AbTestExperiment> experiments) {
        served.clear();
        served.putAll(experiments);
    }

    public void fetchAsync(Runnable onFinished) {
        synchronized (served) {
            fetched = new HashMap<>(served);
        }
        onFinished.run();
    }

    /** Runs the work off the calling thread, as the service's client does. */
    public void runAsync(Runnable work) {
        new Thread(work, "AbTestSource").start();
    }

    /** Asks the service for the experiments of the given request conditions, and waits. */
    public Map<String, AbTestExperiment> requestAbTests(Map<String, String> params) {
        synchronized (served) {
            fetched = new HashMap<>(served);
        }
        return fetched;
    }

    /** The fetched experiments, or defaultValue before a fetch. */
    public Map<String, AbTestExperiment> getExperiments(Map<String, AbTestExperiment> defaultValue) {
        return fetched != null ? fetched : defaultValue;
    }
}
