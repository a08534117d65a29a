/*
 * Plain enum of three version-state constants carrying no fields or behaviour.
 */
package cg.thefarmernl.compactdev;

public enum VersionState{
    FIRST_TIME,
    FIRST_TIME_VERSION,
    NORMAL;
}
