/*
 * Carries out topic settings actions: changing the cover, hiding the topic, disconnecting the
 * current user, muting, and reading local topic data. Each action calls the remote data source
 * first and then updates the local DAOs on the io scheduler. Hiding and disconnecting share the
 * same cleanup: pending messages for the topic are deleted, a DAO completable runs, and after a
 * 500 ms delay the value 1 is emitted. The cover change first uploads the file through the image
 * repository and feeds the uploaded file name into the cover edit call.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import app.contract.CommentRepository;
import app.contract.ImageRepository;
import com.dorriren.preggie.data.AuthDataSource;
import contracts.ChatDataSource;
import app.helpers.RxHelper;
import app.radar.dao.ChatMessageDao;
import app.radar.dao.ChatTopicDao;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUpdateTopic;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class TopicSettingsImpl implements CommentRepository {
    private final ChatTopicDao topicDao;
    private final ChatMessageDao cacheStore;
    private final ChatDataSource topicApi;
    private final AuthDataSource userRepository;
    private final ImageRepository chatRepository;

    public TopicSettingsImpl(ChatTopicDao chatTopicDao, ChatMessageDao messageCache, ChatDataSource topicApi, AuthDataSource authDataSource, ImageRepository repository) {
        this.topicDao = chatTopicDao;
        this.cacheStore = messageCache;
        this.topicApi = topicApi;
        this.userRepository = authDataSource;
        this.chatRepository = repository;
    }

    private static void logHideAnswer(BaseAnswer baseAnswer) {
        AppLogger.logDebugWithTag("CHATS_SETTINGS", "hide chat server ANSWER");
    }

    /**
     * Pending messages are deleted synchronously as soon as the hide answer arrives, before the
     * DAO completable is subscribed. The completable runs on io, its error or completion is
     * logged, and completion is delayed 500 ms before 1 is emitted.
     */
    private SingleSource hideTopicWithRetry(final String topicId, BaseAnswer serverResponse) {
        cacheStore.deletePendingMessages(topicId, null);
        return topicDao.observeTopicById(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(error -> logHideError(error))
                .doOnComplete(() -> logHideComplete())
                .delay(TimeUnit.MILLISECONDS.toMillis(500), TimeUnit.MILLISECONDS)
                .toSingleDefault(1);
    }

    private static void logHideError(Throwable error) {
        AppLogger.logDebugWithTag("CHATS_SETTINGS", "hide chat DB error: " + error);
    }

    private static void logHideComplete() {
        AppLogger.logDebugWithTag("CHATS_SETTINGS", "hide chat complete");
    }

    private ObservableSource addUserToTopic(final String topicId, CurrentUser currentUser) {
        // Wraps the current user's id in a one-element list for disconnectUsers.
        return topicApi.disconnectUsers(topicId, Collections.singletonList(currentUser.id));
    }

    /**
     * Same cleanup as hideTopicWithRetry, without its own scheduler settings or logging. It runs
     * on the io thread set in deleteComment.
     */
    private SingleSource hideTopicLocal(final String topicId, BaseAnswer serverResponse) {
        cacheStore.deletePendingMessages(topicId, null);
        return topicDao.observeTopicById(topicId)
                .delay(TimeUnit.MILLISECONDS.toMillis(500), TimeUnit.MILLISECONDS)
                .toSingleDefault(1);
    }

    /**
     * Stores the negation of the previous state. For example, currentlyMuted=true sends unMute and
     * writes false here.
     */
    private CompletableSource setTopicMutedRemote(final String topicId, boolean muted, BaseAnswer serverResponse) {
        return topicDao.updateTopicVisibility(topicId, !muted);
    }

    private ObservableSource uploadTopicCover(String coverId, UploadedFileAnswer uploadedCover) {
        return topicApi.editTopicCover(coverId, uploadedCover.fileName);
    }

    /**
     * Passes the server answer's cover and id to updateTopicTitle, then completes at once.
     */
    private CompletableSource saveTopicCover(AnswerUpdateTopic updateTopicAnswer) {
        topicDao.updateTopicTitle(updateTopicAnswer.topic.cover, updateTopicAnswer.topic.id);
        return Completable.complete();
    }

    @Override
    public Completable sendComment(String localCoverPath, final String topicId) {
        // Each uploaded-file answer triggers one cover edit with its fileName, and each edit
        // answer leads to one local write on io.
        return chatRepository.uploadFile(localCoverPath)
                .flatMap(uploadedCover -> uploadTopicCover(topicId, (UploadedFileAnswer) uploadedCover))
                .observeOn(Schedulers.io())
                .flatMapCompletable(updateTopicAnswer -> saveTopicCover((AnswerUpdateTopic) updateTopicAnswer));
    }

    @Override
    public Observable loadComments(final String topicId) {
        // Each hide answer is logged, then the local cleanup runs. The stream emits 1 per answer
        // once its 500 ms delay has passed.
        return topicApi.hideTopic(topicId)
                .doOnNext(serverResponse -> logHideAnswer((BaseAnswer) serverResponse))
                .observeOn(Schedulers.io())
                .flatMapSingle(serverResponse -> hideTopicWithRetry(topicId, (BaseAnswer) serverResponse));
    }

    @Override
    public Observable deleteComment(final String topicId) {
        // Takes the first mapped current user. If none arrives within 500 ms, the chain fails with
        // TimeoutException and no disconnect request is sent.
        return userRepository.getCurrentUserState()
                .compose(RxHelper.getMappedTransformer())
                .firstOrError()
                .timeout(TimeUnit.MILLISECONDS.toMillis(500), TimeUnit.MILLISECONDS)
                .flatMapObservable(currentUser -> addUserToTopic(topicId, (CurrentUser) currentUser))
                .observeOn(Schedulers.io())
                .flatMapSingle(serverResponse -> hideTopicLocal(topicId, (BaseAnswer) serverResponse));
    }

    @Override
    public Single loadCommentLikes(String topicId) {
        return topicDao.observeTopicMessageList(topicId).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable setCommentLike(boolean currentlyMuted, final String topicId) {
        // Picks the call opposite to the current state. debounce drops an answer that is followed
        // by another within 300 ms, so only the last of a quick burst reaches the DAO.
        return (currentlyMuted ? topicApi.unMuteTopic(topicId) : topicApi.muteTopic(topicId))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMapCompletable(serverResponse -> setTopicMutedRemote(topicId, currentlyMuted, (BaseAnswer) serverResponse));
    }
}
