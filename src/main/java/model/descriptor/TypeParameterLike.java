/*
 * Type parameter contract: raw bounds list, variance as a ClassifierLike, path, reified flag and
 * display name.
 */
package model.descriptor;

import java.util.List;

public interface TypeParameterLike extends TypeLike{

    public List getBounds();

    public ClassifierLike getVariance();

    public String getPath();

    public boolean isReified();

    public String getDisplayName();
}
