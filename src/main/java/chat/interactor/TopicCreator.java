/*
 * Creates a chat topic on the server and caches it locally, and passes logo-upload calls straight
 * to the image repository. searchPosts waits for the repository's uploaded file name, sends the
 * create request with it as the logo, then reads a value from the topic DAO to use as the topic's
 * date. If that read fails, it uses the current time instead. It stores the returned users and
 * then the topic entity, and emits the new topic id. The other overrides only forward to the image
 * repository, so nothing is created until the upload stream emits a name.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import app.contract.ImageRepository;
import app.contract.PostRepository;
import app.data.converter.EntityMapper;
import contracts.ChatDataSource;
import app.radar.dao.ChatTopicDao;
import app.radar.dao.UserShortDao;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;
import com.dorriren.preggie.data.remote.answer.chat.AnswerCreateTopic;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class TopicCreator implements PostRepository {
    /**
     * Image upload repository; its uploaded file name becomes the new topic's logo.
     */
    private final ImageRepository chatRepository;
    private final ChatDataSource topicApi;
    private final ChatTopicDao topicDao;
    /**
     * User DAO that receives the users listed in the create answer.
     */
    private final UserShortDao cacheStore;

    public TopicCreator(ImageRepository imageRepository, ChatDataSource topicApi, ChatTopicDao topicDao, UserShortDao cacheStore) {
        this.chatRepository = imageRepository;
        this.topicApi = topicApi;
        this.topicDao = topicDao;
        this.cacheStore = cacheStore;
    }

    /**
     * Passes the logo name through unchanged, so an empty name reaches the API as it is.
     */
    private ObservableSource createRemoteTopic(String name, List userIds, String logoUrl) {
        return topicApi.createTopic(name, userIds, logoUrl);
    }

    private void logCacheError(Throwable error) {
        logCreate("chatsDao.getMaxChatTimeCache() error: " + error);
    }

    /**
     * Users are inserted before the topic, both on the io scheduler. toSingleDefault hands the
     * topic id to the caller only after both inserts complete. A failure in either insert fails
     * the Single, and the id is not emitted.
     */
    private SingleSource saveTopicLocally(AnswerCreateTopic createTopicAnswer, Long maxDate) {
        List userEntities = EntityMapper.userShortsToEntities(createTopicAnswer.users);
        // maxDate becomes the entity's time value through the mapper.
        ChatTopicEntity topicEntity = EntityMapper.toChatTopicEntity(createTopicAnswer.topic, maxDate);
        logCreate("chat for save = " + createTopicAnswer.topic);
        return cacheStore.insertUsers(userEntities)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .andThen(topicDao.insertTopic(topicEntity))
                .toSingleDefault(createTopicAnswer.topic.id);
    }

    /**
     * A failed DAO read is logged and replaced by System.currentTimeMillis(), so a cache failure
     * does not stop topic creation. The local save is then scheduled on the computation scheduler.
     */
    private SingleSource createTopic(AnswerCreateTopic createTopicAnswer) {
        return topicDao.observeAllTopics()
                .subscribeOn(Schedulers.io())
                .doOnError(error -> logCacheError((Throwable) error))
                .onErrorReturnItem(System.currentTimeMillis())
                .observeOn(Schedulers.computation())
                .flatMap(maxDate -> saveTopicLocally(createTopicAnswer, (Long) maxDate));
    }

    private void logCreate(String message) {
        AppLogger.logDebugWithTag("ONE_CHAT_CREATE_INTERACTOR", message);
    }

    @Override
    public Observable getAlsaVio() {
        return chatRepository.getUploadedFileName();
    }

    @Override
    public boolean isCached() {
        return chatRepository.hasUploadedFile();
    }

    @Override
    public void clearCache() {
        chatRepository.reset();
    }

    @Override
    public boolean hasMore() {
        return chatRepository.isUploading();
    }

    /**
     * firstOrError keeps only the first create answer. If the upload-name stream completes without
     * emitting, the result fails with NoSuchElementException and no topic is sent.
     */
    @Override
    public Single searchPosts(String name, List userIds) {
        return chatRepository.getUploadedFileName()
                .flatMap(logoUrl -> createRemoteTopic(name, userIds, (String) logoUrl))
                .firstOrError()
                .flatMap(topic -> createTopic((AnswerCreateTopic) topic));
    }

    @Override
    public Observable loadPostPage(String feedTitle) {
        return chatRepository.uploadFile(feedTitle);
    }
}
