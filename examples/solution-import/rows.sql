-- Sample rows: a topic in the trash, and a login (author) that may add solutions but not approve them.
INSERT INTO TopicDefinition (TOPICID, TOPICNAME, ISTRASHED) VALUES (6001, 'Old topic', TRUE);
INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (6010, 'Author');
INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (6010, 'Author', 'Technician');
INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME, DOMAINNAME) VALUES (6010, 6010, 'author', '-');
INSERT INTO AaaAccount (ACCOUNT_ID, LOGIN_ID, SERVICE_ID) VALUES (6010, 6010, 1);
INSERT INTO SDAuthorizedRole (ACCOUNT_ID, ROLE_ID) SELECT 6010, ROLE_ID FROM AaaRole WHERE NAME = 'CreateSolutions';
