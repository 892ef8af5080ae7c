/*
 * Immutable holder of a single int generation number.
 */
package config;

public final class ConfigGeneration {
    public final int generation;

    public ConfigGeneration(int generation) {
        this.generation = generation;
    }
}
