package com.mellero.anes;

/**
 * it holds information of a permission request result
 */
public class Permission {
    /**
     * Name of the permission
     */
    public String name;
    /**
     * True only if the user granted this permission
     */
    public boolean granted;
    /**
     * Whether a rationale should be shown for this permission
     */
    public boolean shouldShowRequestPermissionRationale;

    /**
     * Constructor
     * {@code shouldShowRequestPermissionRationale} is false
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    /**
     * Constructor
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a Permission.
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        // name is dereferenced here and in hashCode, so a Permission with a null name throws in
        // both.
        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal permissions always hash alike. For
        // example, granted true and rationale false give (name.hashCode() * 31 + 1) * 31 + 0.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ",granted=" + granted +
                ",shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
