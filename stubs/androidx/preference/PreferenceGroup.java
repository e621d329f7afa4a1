// Stand-in for the androidx PreferenceGroup as this app's code calls it: a wrapper over the framework's group.
package androidx.preference;

/**
 * Not a Preference here, unlike androidx's PreferenceGroup.
 */
public class PreferenceGroup {

    private final android.preference.PreferenceGroup group;

    public PreferenceGroup(android.preference.PreferenceGroup group) {
        this.group = group;
    }

    public boolean addPreference(Preference preference) {
        return group.addPreference(preference);
    }
}
