// Plain stand-in for playerAnimator's IActualAnimation, for running the mod here.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IActualAnimation<T extends IActualAnimation<T>> extends IAnimation {
    T setFirstPersonMode(FirstPersonMode mode);

    T setFirstPersonConfiguration(FirstPersonConfiguration configuration);
}
