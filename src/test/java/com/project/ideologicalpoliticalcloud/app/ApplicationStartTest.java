package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.project.ideologicalpoliticalcloud.app.application.IdeologicalPoliticalCloudApplication;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationStartTest extends JobTestSupport {

    @Test
    public void manifestApplicationStartsAndKeepsTheUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IdeologicalPoliticalCloudApplication);
        IdeologicalPoliticalCloudField.user.setUserName("13800000000");
        assertEquals("13800000000", IdeologicalPoliticalCloudField.user.getUserName());
    }
}
