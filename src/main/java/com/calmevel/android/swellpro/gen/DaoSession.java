/*
 * Builds one PointLineDao for each session from the master's config and registers it, so entity
 * calls on the session reach it.
 */
package com.calmevel.android.swellpro.gen;

import com.calmevel.android.swellpro.model.DeviceItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the route database. With the session identity scope, queries return the same
 * DeviceItem objects while the session lives.
 */
public class DaoSession extends AbstractDaoSession {
    private final PointLineDao pointLineDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session gets its own identity scope rather than
        // sharing the master's.
        DaoConfig pointLineDaoConfig = daoConfigMap.get(PointLineDao.class).clone();
        pointLineDaoConfig.initIdentityScope(type);
        pointLineDao = new PointLineDao(pointLineDaoConfig, this);
        // Registered under DeviceItem, so session-level calls that take an entity route DeviceItem
        // objects to this dao.
        registerDao(DeviceItem.class, pointLineDao);
    }

    public PointLineDao getPointLineDao() {
        return pointLineDao;
    }
}
