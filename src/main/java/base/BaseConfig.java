package base;

/**
 * Common base of the typed cloud config items (CloudConfigItem2 and its subclasses), which
 * ConfigStore parses from the cloud config's JSON.
 */
public abstract class BaseConfig {
}
