package abtest;

import java.util.HashMap;

/**
 * Stand-in for the A/B test service SDK's experiment: its id and the parameters and targeting
 * conditions of one experiment layer, as the service returns them (and as the app stores them in
 * JSON).
 */
public class AbTestExperiment {
    public int eid;
    public HashMap<String, String> conditions = new HashMap<>();

    public AbTestExperiment() {
    }

    public AbTestExperiment(int eid, HashMap<String, String> conditions) {
        this.eid = eid;
        this.conditions = conditions;
    }

    public int getExpId() {
        return eid;
    }
}
