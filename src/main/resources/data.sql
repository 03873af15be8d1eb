-- What the program ships with. Login names are stored in lower case.

-- Roles (service 1) and the administrator
INSERT INTO AaaRole (ROLE_ID, NAME, SERVICE_ID) VALUES (1, 'SDOrgAdmin', 1), (2, 'SDAdmin', 1), (3, 'SDSiteAdmin', 1), (4, 'SDChangeManager', 1),
  (5, 'EnableCMDB', 1), (6, 'SDGuest', 1), (7, 'SDSpaceAdmin', 1), (8, 'SDSpaceManager', 1), (9, 'SDApprovePO', 1), (10, 'HomePageConfig', 1),
  (11, 'SDAccountManager', 1), (12, 'SDPointOfContact', 1), (13, 'CreateSolutions', 1), (14, 'ModifySolutions', 1), (15, 'DeleteSolutions', 1),
  (16, 'SolutionsApprove', 1);
INSERT INTO SDRoles (ROLE_ID) SELECT ROLE_ID FROM AaaRole;
INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (1, 'Administrator');
INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (1, 'Administrator', 'Technician');
INSERT INTO AaaContactInfo (USER_ID, EMAILID) VALUES (1, 'administrator@localhost');
INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME, DOMAINNAME) VALUES (1, 1, 'administrator', '-');
INSERT INTO AaaAccount (ACCOUNT_ID, LOGIN_ID, SERVICE_ID) VALUES (1, 1, 1);
INSERT INTO SDAuthorizedRole (ACCOUNT_ID, ROLE_ID) SELECT 1, ROLE_ID FROM AaaRole WHERE NAME IN ('SDAdmin', 'CreateSolutions', 'ModifySolutions', 'DeleteSolutions', 'SolutionsApprove');
ALTER TABLE AaaUser ALTER COLUMN USER_ID RESTART WITH 100;
ALTER TABLE AaaLogin ALTER COLUMN LOGIN_ID RESTART WITH 100;
ALTER TABLE AaaAccount ALTER COLUMN ACCOUNT_ID RESTART WITH 100;

-- Definitions
INSERT INTO PriorityDefinition VALUES (1, 'Low'), (2, 'Medium'), (3, 'High'), (4, 'Urgent');
INSERT INTO StatusDefinition VALUES (1, 'Open'), (2, 'On Hold'), (3, 'Resolved'), (4, 'Closed');
INSERT INTO CategoryDefinition VALUES (1, 'Hardware'), (2, 'Software'), (3, 'Network');
INSERT INTO SubCategoryDefinition VALUES (1, 1, 'Laptop'), (2, 1, 'Printer'), (3, 2, 'Office'), (4, 3, 'Wireless');
INSERT INTO ItemDefinition VALUES (1, 1, 'Battery'), (2, 2, 'Toner'), (3, 3, 'Spreadsheet'), (4, 4, 'Access point');

-- Technician admin page
INSERT INTO CIType (CITYPEID, TYPENAME, DEFAULTNAME) VALUES (1, 'Technician', 'Technician');
INSERT INTO CIAttribute (ATTRIBUTEID, CITYPEID, GROUPNAME, DISPLAYNAME, DATATYPE, FIELDTYPE, SOURCEMAPID, DEFAULTVALUE, DESCRIPTION) VALUES
  (1, 1, 'General', 'Name', 'String', 'single-line', 'CI_CIName', NULL, 'The name of the technician''s CI'),
  (2, 1, 'General', 'First Name', 'String', 'single-line', 'SDUser_FIRSTNAME', NULL, NULL),
  (3, 1, 'General', 'Middle Name', 'String', 'single-line', 'SDUser_MIDDLENAME', NULL, NULL),
  (4, 1, 'General', 'Last Name', 'String', 'single-line', 'SDUser_LASTNAME', NULL, NULL),
  (5, 1, 'General', 'E-mail', 'String', 'single-line', 'AaaContactInfo_EMAILID', NULL, NULL),
  (6, 1, 'General', 'Phone', 'String', 'single-line', 'AaaContactInfo_LANDLINE', NULL, NULL),
  (7, 1, 'General', 'Mobile', 'String', 'single-line', 'AaaContactInfo_MOBILE', NULL, NULL),
  (8, 1, 'General', 'Department', 'String', 'pick-list', 'DepartmentDefinition_DEPTNAME', NULL, NULL),
  (9, 1, 'General', 'Job Title', 'String', 'single-line', 'SDUser_JOBTITLE', NULL, NULL),
  (10, 1, 'Cost', 'Cost per Hour', 'Double', 'single-line', NULL, '0', 'The technician''s cost for an hour of work');
INSERT INTO ProjectRole (PROJECTROLEID, NAME) VALUES (1, 'Project Manager'), (2, 'Project Member');


-- Request list view

INSERT INTO ACTableViewConfig VALUES ('RequestsView', 'Requests', 'The requests of the chosen view.', 25, 'CreatedDate', 'D',
  'sdp.requests.listview.empty', TRUE, TRUE, 'requests.csv', NULL);
INSERT INTO ACTableColumns VALUES ('RequestsView', 'RequestID', 'ID', 1, TRUE), ('RequestsView', 'Subject', 'Subject', 2, TRUE),
  ('RequestsView', 'Requester', 'Requester', 3, TRUE), ('RequestsView', 'Technician', 'Technician', 4, TRUE),
  ('RequestsView', 'Status', 'Status', 5, TRUE), ('RequestsView', 'Priority', 'Priority', 6, TRUE),
  ('RequestsView', 'Category', 'Category', 7, TRUE);


-- Notifications
INSERT INTO UrgencyDefinition VALUES (1, 'Low'), (2, 'Normal'), (3, 'High'), (4, 'Urgent');
INSERT INTO ImpactDefinition VALUES (1, 'Affects User'), (2, 'Affects Group'), (3, 'Affects Department'), (4, 'Affects Business');
INSERT INTO StageDefinition VALUES (1, 'Submission'), (2, 'Planning'), (3, 'Implementation'), (4, 'Review'), (5, 'Close');
INSERT INTO ServiceDefinition VALUES (1, 'Email'), (2, 'Internet'), (3, 'Printing');
INSERT INTO QueueDefinition VALUES (1, 'Hardware Support'), (2, 'Network Support');
INSERT INTO ApprovalStatusDefinition VALUES (1, 'Pending'), (2, 'Approved'), (3, 'Rejected');
INSERT INTO ChangeStatusDefinition VALUES (1, 'Requested'), (2, 'In Progress'), (3, 'Completed'), (4, 'Cancelled');
INSERT INTO ChangeStageDefinition VALUES (1, 'Submission'), (2, 'Planning'), (3, 'Approval'), (4, 'Implementation'), (5, 'Review'), (6, 'Close');
INSERT INTO ChangeTypeDefinition VALUES (1, 'Minor'), (2, 'Standard'), (3, 'Major'), (4, 'Emergency');
INSERT INTO ReasonForChangeDefinition VALUES (1, 'Upgrade'), (2, 'Fix'), (3, 'New feature');
INSERT INTO RiskDefinition VALUES (1, 'Low'), (2, 'Medium'), (3, 'High');
INSERT INTO SLADefinition VALUES (1, 'Standard change'), (2, 'Emergency change');
-- The rules of each module: $Name in a subject or content is a field of the record (see the replace lists of
-- NotificationUtil); no users are notified until an administrator picks them.
INSERT INTO NotificationContent (NOTIFICATIONCONTENTID, NOTIFICATIONTYPE, MODULE, SUBJECT, CONTENT, ISENABLED) VALUES
  (1, 'Problem_Created', 'Problem', 'New problem $ProblemID: $Title', 'Problem $ProblemID was reported by $ReportedBy on $CreatedDate.
Status: $Status, priority: $Priority, urgency: $Urgency, category: $Category, site: $Site, due by: $DueByDate.
$Description
$ProblemLink
$EmailSignature', TRUE),
  (2, 'Problem_Assigned', 'Problem', 'Problem $ProblemID is assigned to $Technician', 'Problem $ProblemID ($Title) is assigned to $Technician.
$ProblemLink', TRUE),
  (3, 'Problem_Closed', 'Problem', 'Problem $ProblemID is closed', 'Problem $ProblemID ($Title) is closed.
Root cause: $RootCause
Solution: $Solution', FALSE),
  (4, 'Problem_Notes_Mention', 'Problem', 'You are mentioned in problem $ProblemID', 'You are mentioned in a note of problem $ProblemID ($Title).
$ProblemLink', TRUE),
  (5, 'Solution_Submitted', 'Solutions', 'A solution waits for approval', 'A solution was submitted for approval.', TRUE),
  (6, 'Solution_Approved', 'Solutions', 'A solution is approved', 'A solution you submitted is approved.', FALSE),
  (7, 'Change_Created', 'Change', 'New change $ChangeID: $ChangeTitle', 'Change $ChangeID ($ChangeType, $Priority) was initiated by $InitiatedBy.
Stage: $StageName, status: $StatusName, risk: $Risk, reason: $ReasonForChange, scheduled $ScheduledStartTime to $ScheduledEndTime.
$Description
$ChangeLink', TRUE),
  (8, 'Change_SLA', 'Change', 'Change $ChangeID is past its SLA', 'Change $ChangeID ($ChangeTitle) is past its SLA $SLAName.
$ChangeLink', TRUE),
  (9, 'Change_Status_3', 'Change', 'Change $ChangeID is completed', 'Change $ChangeID ($ChangeTitle) is completed.
$ChangeLink', TRUE),
  (10, 'Release_Created', 'Release', 'New release', 'A release was created.
$ReleaseLink', TRUE),
  (11, 'ReleaseStatus_E-Mail', 'Release', 'Release status changed', 'The status of a release changed.
$ReleaseLink', TRUE),
  (12, 'Task_Assigned', 'Task', 'Task $TaskId is assigned to $Technician', 'Task $TaskId ($TaskTitle) is due by $DueByDate.
$TaskDescription', TRUE),
  (13, 'TaskComment_Notification', 'Task', 'New comment on task $TaskId', 'Comment on task $TaskId ($TaskTitle): $TaskComments', TRUE),
  (14, 'Project_Created', 'Project', 'New project', 'A project was created.', FALSE),
  (15, 'MileStone_Created', 'MileStone', 'New milestone', 'A milestone was added to a project.', FALSE),
  (16, 'Event_Reminder', 'Reminder', 'Reminder for $ReminderDate', '$ReminderDescription
$EntityLink', TRUE);
ALTER TABLE NotificationContent ALTER COLUMN NOTIFICATIONCONTENTID RESTART WITH 100;
-- Each rule's own escalation target, whose EscalateToN rows are the users it notifies.
INSERT INTO EscalateToMediator SELECT NOTIFICATIONCONTENTID FROM NotificationContent;
UPDATE NotificationContent SET ESCALATETOID = NOTIFICATIONCONTENTID;
ALTER TABLE EscalateToMediator ALTER COLUMN ESCALATETOID RESTART WITH 100;


-- Approval jobs


-- Solution import
-- Draft and Pending Approval need no approval; Approved and Rejected need the SolutionsApprove role.
INSERT INTO SolutionStatusDefinition (STATUSID, STATUSNAME) VALUES (1, 'Draft'), (2, 'Pending Approval'), (3, 'Approved'), (4, 'Rejected'), (5, 'Expired');
INSERT INTO TopicDefinition (TOPICID, TOPICNAME) VALUES (1, 'General');

