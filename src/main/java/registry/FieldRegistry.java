package registry;

import java.util.ArrayList;
import java.util.List;

import model.FieldConfig;

/**
 * The remitter form's field configs of the last remitter reply (replaced as a whole by it; empty at
 * start). The DMT screens copy the enabled entries when they build their form.
 */
public class FieldRegistry {
    public static List<FieldConfig> fieldConfigs = new ArrayList<>();
}
