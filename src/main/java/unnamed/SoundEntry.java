package unnamed;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;

/**
 * A playing or played sound (DialogUtil): its clip and audio stream, released when done.
 */
final class SoundEntry
{
    Clip clip;
    AudioInputStream stream;

    SoundEntry(AudioInputStream stream, Clip clip)
    {
        this.stream = stream;
        this.clip = clip;
    }
}
