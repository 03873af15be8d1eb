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
INSERT INTO ProjectRole (PROJECTROLEID, NAME) VALUES (1, 'Project Manager'), (2, 'Project Member');


-- Request list view

INSERT INTO ACTableViewConfig VALUES ('RequestsView', 'Requests', 'The requests of the chosen view.', 25, 'CreatedDate', 'D',
  'sdp.requests.listview.empty', TRUE, TRUE, 'requests.csv', NULL);
INSERT INTO ACTableColumns VALUES ('RequestsView', 'RequestID', 'ID', 1, TRUE), ('RequestsView', 'Subject', 'Subject', 2, TRUE),
  ('RequestsView', 'Requester', 'Requester', 3, TRUE), ('RequestsView', 'Technician', 'Technician', 4, TRUE),
  ('RequestsView', 'Status', 'Status', 5, TRUE), ('RequestsView', 'Priority', 'Priority', 6, TRUE),
  ('RequestsView', 'Category', 'Category', 7, TRUE);


-- Notifications


-- Approval jobs


-- Solution import

