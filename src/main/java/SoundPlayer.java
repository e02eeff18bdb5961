/*
 * Plays sounds and music through MMAPI Players. load creates and realizes one Player per resource,
 * choosing its MIME type by index into mimeTypes (0 MIDI, 1 WAV), and keeps each sound's channel
 * flag. Each channel holds at most one active player, a volume and the index of the sound it
 * plays; play stops or rewinds that channel's player and starts the requested one, and isPlaying
 * compares the recorded index. play returns early until load has run, but isPlaying needs load
 * first because channelMap stays null until then; setEnabled(false) stops every channel and makes
 * play return at once.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private static final String[] mimeTypes = {
        "audio/midi", 
        "audio/x-wav"
    };
    private Player[] players;
    private boolean enabled = true;
    private boolean loaded;
    private byte[] channelMap;
    private int channelCount;
    private int[] volumes;
    private Player[] activePlayers;
    private int[] activeIndices;

    /**
     * A sound's channel is bit 0 of its channel flag, so a player for sounds on channel 1 asks for
     * two channels.
     */
    public SoundPlayer(int numChannels) {
        // Each channel starts at volume 100 with no sound active, marked by index -1.
        channelCount = numChannels;
        volumes = new int[numChannels];
        activePlayers = new Player[numChannels];
        activeIndices = new int[numChannels];
        for (int i = numChannels; i-- != 0; ) {
            volumes[i] = 100;
            activeIndices[i] = -1;
        }
    }

    private Player createPlayer(Player player, String resourcePath, int typeIndex) {
        try {
            // Any failure, including a missing resource, closes the player if one was created and
            // yields null; play later returns false for that sound.
            player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), mimeTypes[typeIndex]);
            player.realize();
            return player;
        } catch (Throwable e) {
            if (player != null) {
                player.close();
            }
            return null;
        }
    }

    public final boolean load(String[] resourcePaths, byte[] typeIndices, byte[] channelFlags) {
        if (loaded) {
            // Reloading first stops or closes the old players and clears the map before the new
            // set is built.
            for (int i = 0; i < channelMap.length; i++) {
                int channel = (channelMap[i] & 1) == 0 ? 0 : 1;
                if (activeIndices[channel] == i) {
                    activeIndices[channel] = -1;
                    stopChannel(channel);
                } else if (players[i] != null) {
                    players[i].close();
                }
                players[i] = null;
            }
            channelMap = null;
            loaded = false;
        }
        
        channelMap = channelFlags;
        players = new Player[resourcePaths.length];
        
        for (int i = 0; i < resourcePaths.length; i++) {
            // One failed resource leaves a null slot without stopping the rest, and load still
            // returns true.
            players[i] = createPlayer(players[i], resourcePaths[i], typeIndices[i]);
        }
        
        loaded = true;
        return true;
    }

    public final boolean play(int playerIndex, int loopCount) {
        if (!enabled || !loaded) {
            return true;
        }
        // While channel 0 is running, every request is ignored, including a switch to another tune.
        if (activePlayers[0] != null && activePlayers[0].getState() == Player.STARTED) {
            return true;
        }
        int channel = (channelMap[playerIndex] & 1) == 0 ? 0 : 1;
        // A channel at volume 0 counts as success without starting anything.
        if (volumes[channel] == 0) {
            return true;
        }
        // A different sound stops the channel and takes that sound's player; the same sound is
        // stopped and its media time reset before it starts again.
        if (activeIndices[channel] != playerIndex) {
            stopChannel(channel);
            activePlayers[channel] = players[playerIndex];
        } else {
            try {
                activePlayers[channel].stop();
                activePlayers[channel].setMediaTime(-1L);
            } catch (Throwable e) {}
        }
        if (activePlayers[channel] == null) {
            return false;
        }
        // A loopCount of -1, which GameScreen passes, repeats the sound without end.
        activePlayers[channel].setLoopCount(loopCount);
        try {
            activePlayers[channel].prefetch();
            VolumeControl volumeControl = (VolumeControl) activePlayers[channel].getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(volumes[channel]);
            }
            activePlayers[channel].start();
        } catch (Throwable e) {
            // If prefetching or starting fails, the channel has no active index and the call
            // returns false.
            activeIndices[channel] = -1;
            return false;
        }
        // The index is recorded only after start succeeds, and nothing clears it when the sound
        // ends on its own, so isPlaying keeps reporting it until the channel is stopped or reused.
        activeIndices[channel] = playerIndex;
        return true;
    }

    public final void stopAll() {
        for (int i = 0; i < channelCount; i++) {
            stopChannel(i);
        }
    }

    /**
     * stop is sent only in the PREFETCHED and STARTED states. The slot is cleared even if stop
     * throws.
     */
    private void stopChannel(int channel) {
        if (activePlayers[channel] == null) {
            return;
        }
        try {
            int state = activePlayers[channel].getState();
            if (state == Player.PREFETCHED || state == Player.STARTED) {
                activePlayers[channel].stop();
            }
        } catch (Throwable e) {}
        activePlayers[channel] = null;
        activeIndices[channel] = -1;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
        if (!flag) {
            stopAll();
        }
    }

    public final boolean isPlaying(int playerIndex) {
        // Example: flag 4 gives 4 & 1 = 0, so channel 0; the result is true only if that channel's
        // recorded index is this sound.
        int channel = (channelMap[playerIndex] & 1) == 0 ? 0 : 1;
        if (activeIndices[channel] == playerIndex) {
            return true;
        }
        return false;
    }
}
