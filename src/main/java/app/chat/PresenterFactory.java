package app.chat;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.ChatTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.dorriren.preggie.data.ChatRepository;
import com.dorriren.preggie.util.DimensionUtils;

import app.feed3.MqttManager;
import app.radar.dao.ChatMessageDao;

public abstract class PresenterFactory implements Factory {
    /**
     * Passes every dependency straight to the presenter constructor in the same order; changing
     * the parameter order must match that constructor.
     */
    public static OneChatPresenter create(ChatRepository repository, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, AnalyticsTracker analytics, SavedStateStore savedStateStore, ChatTracker chatTracker, MqttManager mqttManager, ChatMessageDao messageCache) {
        return new OneChatPresenter(repository, deeplinkHandler, userRepository, dimensionUtils, analytics, savedStateStore, chatTracker, mqttManager, messageCache);
    }
}
