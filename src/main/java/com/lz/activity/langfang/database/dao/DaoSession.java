/*
 * Builds one greenDAO session over a database that owns a DAO for each of eight entity types. The
 * constructor copies each DAO's shared configuration from the supplied map and gives the copy its
 * own identity scope of the requested type. It then builds the DAO on that copy with this session
 * as owner, and registers the DAO under its entity class so the base session's generic methods can
 * find it. The copied configurations are kept so that clear can later empty every scope, and the
 * getters hand out the DAOs built once in the constructor.
 */
package com.lz.activity.langfang.database.dao;

import com.lz.activity.langfang.database.bean.Address;
import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Group;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.RecommendNews;
import com.lz.activity.langfang.database.bean.Subscribe;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations; each carries this session's identity scope, which
     * clear empties.
     */
    private final DaoConfig addressDaoConfig;
    private final DaoConfig downloadDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig newsChannelNewsDaoConfig;
    private final DaoConfig newsChannelTitleDaoConfig;
    private final DaoConfig paperDaoConfig;
    private final DaoConfig recommendNewsDaoConfig;
    private final DaoConfig subscribeDaoConfig;

    /**
     * Built once in the constructor and never replaced, so repeated getter calls return the same
     * instance.
     */
    private final AddressDao addressDao;
    private final DownloadDao downloadDao;
    private final GroupDao groupDao;
    private final NewsChannelNewsDao newsChannelNewsDao;
    private final NewsChannelTitleDao newsChannelTitleDao;
    private final PaperDao paperDao;
    private final RecommendNewsDao recommendNewsDao;
    private final SubscribeDao subscribeDao;

    /**
     * The map must hold an entry for each of the eight DAO classes; a missing one makes get return
     * null and the clone after it throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope private to this session instead of
        // installing it on the map's shared configuration.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        newsChannelNewsDaoConfig = daoConfigMap.get(NewsChannelNewsDao.class).clone();
        newsChannelNewsDaoConfig.initIdentityScope(type);

        newsChannelTitleDaoConfig = daoConfigMap.get(NewsChannelTitleDao.class).clone();
        newsChannelTitleDaoConfig.initIdentityScope(type);

        paperDaoConfig = daoConfigMap.get(PaperDao.class).clone();
        paperDaoConfig.initIdentityScope(type);

        recommendNewsDaoConfig = daoConfigMap.get(RecommendNewsDao.class).clone();
        recommendNewsDaoConfig.initIdentityScope(type);

        subscribeDaoConfig = daoConfigMap.get(SubscribeDao.class).clone();
        subscribeDaoConfig.initIdentityScope(type);

        // The configurations must be ready before this point, because each DAO is built on its
        // copy and keeps a reference to this session.
        addressDao = new AddressDao(addressDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        newsChannelNewsDao = new NewsChannelNewsDao(newsChannelNewsDaoConfig, this);
        newsChannelTitleDao = new NewsChannelTitleDao(newsChannelTitleDaoConfig, this);
        paperDao = new PaperDao(paperDaoConfig, this);
        recommendNewsDao = new RecommendNewsDao(recommendNewsDaoConfig, this);
        subscribeDao = new SubscribeDao(subscribeDaoConfig, this);

        // Registration maps each entity class to its DAO, so base-class calls such as insert or
        // load on a Download object reach downloadDao.
        registerDao(Address.class, addressDao);
        registerDao(Download.class, downloadDao);
        registerDao(Group.class, groupDao);
        registerDao(NewsChannelNews.class, newsChannelNewsDao);
        registerDao(NewsChannelTitle.class, newsChannelTitleDao);
        registerDao(Paper.class, paperDao);
        registerDao(RecommendNews.class, recommendNewsDao);
        registerDao(Subscribe.class, subscribeDao);
    }

    /**
     * Empties the cached entities in all eight identity scopes, so later loads build objects from
     * the database again; the DAOs and database stay usable.
     */
    public void clear() {
        addressDaoConfig.clearIdentityScope();
        downloadDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        newsChannelNewsDaoConfig.clearIdentityScope();
        newsChannelTitleDaoConfig.clearIdentityScope();
        paperDaoConfig.clearIdentityScope();
        recommendNewsDaoConfig.clearIdentityScope();
        subscribeDaoConfig.clearIdentityScope();
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public NewsChannelNewsDao getNewsChannelNewsDao() {
        return newsChannelNewsDao;
    }

    public NewsChannelTitleDao getNewsChannelTitleDao() {
        return newsChannelTitleDao;
    }

    public PaperDao getPaperDao() {
        return paperDao;
    }

    public RecommendNewsDao getRecommendNewsDao() {
        return recommendNewsDao;
    }

    public SubscribeDao getSubscribeDao() {
        return subscribeDao;
    }

}
