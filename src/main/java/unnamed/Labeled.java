/*
 * Geometry contract extended with a text label and a level index.
 */
package unnamed;

public interface Labeled extends Geometry {
    int getLevelIndex();
    String getLabel();
}
