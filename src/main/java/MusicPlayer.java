/*
 * Plays one audio resource through a MIDP Player. load creates the player from a class resource
 * stream with the given media type and registers this object as its listener, and play realizes,
 * prefetches and starts it. When loop is set, the listener restarts the player at each end of
 * media. If loading fails, the player stays null and play, stop and close do nothing; after close,
 * load must run again before play.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MusicPlayer implements PlayerListener {
    private Player player;
    private String resourcePath;
    private String mediaType;
    private boolean loop;
    public boolean playing;
    
    public MusicPlayer(String path, String type, boolean load, boolean loopSound) {
        mediaType = type;
        resourcePath = path;
        loop = loopSound;
        if (load) {
            load();
        }
    }
    
    public void load() {
        {
            try {
                // getResourceAsStream resolves resourcePath relative to this class's package
                // unless the path starts with a slash.
                player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath),
                        mediaType);
                player.addPlayerListener(this);
            } catch (IOException ioe) {
                System.out.println(resourcePath + " load error");
            } catch (MediaException me) {
                System.out.println("can't create Audio");
            }
        }
    }
    
    public void playerUpdate(Player p, String event, Object data) {
        if (loop) {
            if (event == PlayerListener.END_OF_MEDIA) {
                try {
                    p.start();
                } catch (Exception ex) {
                    System.out.println("Music Update error");
                }
            }
        }
    }
    
    public void stop() {
        if (player != null) {
            try {
                player.stop();
                // playing is cleared only when stop succeeds.
                playing = false;
            } catch (MediaException me) {
                System.out.println("can't stop Audio");
            }
        }
    }
    
    public void play() {
        if (player != null) {
            try {
                player.realize();
                player.prefetch();
                player.stop();
                player.start();
                playing = true;
            } catch (MediaException me) {
                System.out.println("Can't play Audio");
            }
        }
    }
    
    public void close() {
        if (player != null) {
            stop();
            player.close();
            player = null;
            playing = false;
        }
    }
}
