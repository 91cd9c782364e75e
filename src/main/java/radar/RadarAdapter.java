/*
 * Builds the radar feed's adapter by registering one delegate per item kind and handing each
 * delegate its tap relays. New lists are diffed through AsyncListDifferDelegationAdapter with
 * FeedItemDiffCallback. Callers subscribe to the public subjects to receive taps, which the
 * delegates emit.
 */
package radar;

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;
import io.reactivex.rxjava3.core.Observable;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import io.reactivex.rxjava3.subjects.PublishSubject;
import app.articles.FeedItemDiffCallback;
import app.articles.ListButtonDelegate;

public class RadarAdapter extends AsyncListDifferDelegationAdapter {

  /**
   * Static, so one callback is shared by every adapter instance; it decides which feed items count
   * as the same and which are unchanged when a new list arrives.
   */
  private static final DiffUtil.ItemCallback DIFF_CALLBACK = new FeedItemDiffCallback();
  /**
   * Each relay is created here and passed to delegates in the constructor, so one subject receives
   * the taps from every holder of its kind; userTap and userLongTap are shared by both user
   * delegates.
   */
  public final PublishSubject userTap =
      PublishSubject.create();
  public final PublishSubject userLongTap =
      PublishSubject.create();
  public final PublishSubject buttonTap =
      PublishSubject.create();
  public final PublishSubject mapTap =
      PublishSubject.create();
  public final PublishSubject extensionTap =
      PublishSubject.create();
  public final PublishSubject channelTap =
      PublishSubject.create();
  public final PublishSubject channelAvatarTap =
      PublishSubject.create();

  public final PublishSubject headerTap =
      PublishSubject.create();
  public final PublishSubject settingsTap =
      PublishSubject.create();
  public final PublishSubject shareTap =
      PublishSubject.create();
  public final PublishSubject sourceTap =
      PublishSubject.create();
  public final PublishSubject linkTap =
      PublishSubject.create();
  public final PublishSubject remindTap =
      PublishSubject.create();
  public final PublishSubject moreTap =
      PublishSubject.create();
  public final PublishSubject brandTap =
      PublishSubject.create();

  /**
   * Registered as a delegate below, and its event stream is exposed as events.
   */
  public final FeatureComponent stateStore = new FeatureComponent();
  public final Observable events = stateStore.events();

  public RadarAdapter(String currentUserId, Context context) {
    super(DIFF_CALLBACK);
    // PregnancyDelegate takes seven relays by position, so swapping two arguments would route one
    // kind of tap to another subscriber.
    delegatesManager
        .addDelegate(new RadarHeaderDelegate())
        .addDelegate(stateStore)
        .addDelegate(new PregnancyDelegate(context, headerTap, settingsTap, shareTap, sourceTap, linkTap, moreTap, remindTap))
        .addDelegate(new RadarTitleDelegate())
        .addDelegate(new RadarButtonsDelegate(buttonTap))
        .addDelegate(new RadarChannelsDelegate(channelTap, channelAvatarTap))
        .addDelegate(new RadarExtensionsDelegate(extensionTap, context))
        .addDelegate(new RadarMapDelegate())
        .addDelegate(RadarUserDelegate.create(currentUserId, userTap, userLongTap))
        .addDelegate(UserShortDelegate.create(currentUserId, userTap, userLongTap))
        .addDelegate(new ListButtonDelegate(mapTap))
        .addDelegate(new RadarBrandsDelegate(brandTap))
    ;
  }

}
