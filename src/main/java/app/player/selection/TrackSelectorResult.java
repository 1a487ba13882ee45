package app.player.selection;

import androidx.media3.exoplayer.U0_2;

import o0.N_2;

import r0.Util;

public final class TrackSelectorResult {
  /** The number of renderers. */
  public final int rendererCount;

  /** The track groups with their support and selection state. */
  public final N_2 tracks;

  /** The renderer configurations, indexed by renderer. A null entry indicates the renderer is disabled. */
  public final  U0_2[] renderers;

  /** Track selections for each renderer. */
  public final ExoTrackSelection[] selections;

  /** An opaque object to be passed to {@link BaseTrackSelector#setInfo(Object)}, or null. */
  public final Object info;

  /**
   * Constructs an instance.
   *
   * @param rendererConfigurations The renderer configurations. A null entry indicates the
   *     corresponding renderer is disabled.
   * @param renderers An array of {@link ExoTrackSelection} for each renderer. A null entry
   *     indicates no selection was made.
   * @param tracks The selected tracks.
   * @param info An opaque object that will be returned to {@link BaseTrackSelector#setInfo(Object)}
   *     or null.
   */
  public TrackSelectorResult(
          U0_2[] rendererConfigurations,
          ExoTrackSelection[] renderers,
          N_2 tracks,
          Object info) {
    // The two arrays' lengths are compared before anything is stored; rendererCount comes from the
    // configurations.
    r0.a_2.a(rendererConfigurations.length == renderers.length);
    this.rendererCount=rendererConfigurations.length;
    this.renderers = rendererConfigurations;
    // Selections are cloned, but the configurations array is kept as passed, so later writes to it
    // show through.
    this.selections = renderers.clone();
    this.tracks = tracks;
    this.info = info;
  }

  /**
   * Returns whether this result is equivalent to {@code other} for the renderer at the given index.
   *
   * @param other The other {@link TrackSelectorResult}. May be null, in which case {@code false}
   *     will be returned.
   * @param index The renderer index to check for equivalence.
   * @return Whether this result is equivalent to {@code other} for the renderer at the given index.
   */
  public boolean isEquivalentForRenderer(TrackSelectorResult other, int index) {
    if (other == null) {
      return false;
    }
    // areEqual is applied to both the configuration and the selection, so two nulls count as
    // equal.
    return Util.areEqual(renderers[index], other.renderers[index])
            && Util.areEqual(selections[index], other.selections[index]);
  }

  /**
   * Returns whether this is equivalent to the specified {@code other} instance.
   *
   * @param other The other {@link TrackSelectorResult}. May be null, in which case {@code false}
   *     will be returned.
   * @return Whether this is equivalent to the specified {@code other} instance.
   */
  public boolean isEquivalentTo(TrackSelectorResult other) {
    // Different selection counts are never equivalent; otherwise every renderer index must match.
    if (other == null || other.selections.length != selections.length) {
      return false;
    }
    for (int i = 0; i < selections.length; i++) {
      if (!isEquivalentForRenderer(other, i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns whether the renderer is enabled.
   *
   * @param index The renderer index.
   * @return Whether the renderer is enabled.
   */
  public boolean isRendererEnabled(int index) {
    // A null configuration means disabled, whatever selection sits at that index.
    return renderers[index] != null;
  }
}
